// Stand-in for arrow.fx.Ref: a mutable cell whose reads and writes are programs in F.
package arrow.fx

import arrow.Kind
import arrow.fx.typeclasses.MonadDefer
import java.util.concurrent.atomic.AtomicReference

class Ref<F, A>(private val MD: MonadDefer<F>, a: A) {
  private val cell = AtomicReference(a)

  fun get(): Kind<F, A> = MD.later { cell.get() }

  fun set(a: A): Kind<F, Unit> = MD.later { cell.set(a) }

  fun update(f: (A) -> A): Kind<F, Unit> = MD.later { cell.updateAndGet(f); Unit }
}
