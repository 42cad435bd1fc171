package arrow.fx.mtl.writert.async

import arrow.fx.mtl.WriterTAsync
import arrow.fx.typeclasses.Async
import arrow.typeclasses.Monoid

/**
 * [WriterTAsync] on the given Async of F and Monoid of W, as built by `WriterT.async`. */
class WriterTAsyncAsyncClosure<W, F>(private val AS: Async<F>, private val MM: Monoid<W>) : WriterTAsync<W, F> {
  override fun AS(): Async<F> = AS

  override fun MM(): Monoid<W> = MM
}
