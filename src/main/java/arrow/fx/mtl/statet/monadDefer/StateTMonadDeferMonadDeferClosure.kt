package arrow.fx.mtl.statet.monadDefer

import arrow.fx.mtl.StateTMonadDefer
import arrow.fx.typeclasses.MonadDefer

/**
 * [StateTMonadDefer] on the given MonadDefer of F, as built by `StateT.monadDefer`. */
class StateTMonadDeferMonadDeferClosure<S, F>(private val MD: MonadDefer<F>) : StateTMonadDefer<S, F> {
  override fun MD(): MonadDefer<F> = MD
}
