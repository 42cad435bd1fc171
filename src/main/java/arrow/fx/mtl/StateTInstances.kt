/*
 * Threads a state of type S through effects in an F given by MD: each StateT is a function from a
 * starting state to an F of the new state and a value, and flatMap feeds each step's new state
 * into the next. Failures drop the state, so recovery restarts from the state the failed step
 * began with.
 */
package arrow.fx.mtl

import arrow.Kind
import arrow.fx.typeclasses.ExitCase
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.ForStateT
import arrow.mtl.StateT
import arrow.mtl.fix

/**
 * [MonadDefer] for [StateT] on an [F] given by [MD]: the state flows from step to step. */
interface StateTMonadDefer<S, F> : MonadDefer<Kind<Kind<ForStateT, S>, F>> {
  fun MD(): MonadDefer<F>

  override fun <A> just(a: A): StateT<S, F, A> = StateT { s -> MD().just(s to a) }

  override fun <A, B> Kind<Kind<Kind<ForStateT, S>, F>, A>.flatMap(
    f: (A) -> Kind<Kind<Kind<ForStateT, S>, F>, B>
  ): StateT<S, F, B> = StateT { s -> MD().run { fix().run(s).flatMap { (next, a) -> f(a).fix().run(next) } } }

  override fun <A> raiseError(e: Throwable): StateT<S, F, A> = StateT { MD().raiseError(e) }

  override fun <A> Kind<Kind<Kind<ForStateT, S>, F>, A>.handleErrorWith(
    f: (Throwable) -> Kind<Kind<Kind<ForStateT, S>, F>, A>
  ): StateT<S, F, A> = StateT { s -> MD().run { fix().run(s).handleErrorWith { f(it).fix().run(s) } } }

  override fun <A> defer(f: () -> Kind<Kind<Kind<ForStateT, S>, F>, A>): StateT<S, F, A> =
    StateT { s -> MD().defer { f().fix().run(s) } }

  /**
   * Release starts from the state that use left, or from acquire's where use failed. */
  override fun <A, B> Kind<Kind<Kind<ForStateT, S>, F>, A>.bracketCase(
    release: (A, ExitCase<Throwable>) -> Kind<Kind<Kind<ForStateT, S>, F>, Unit>,
    use: (A) -> Kind<Kind<Kind<ForStateT, S>, F>, B>
  ): StateT<S, F, B> = StateT { start ->
    MD().run {
      // defer makes a fresh state variable for each run of the F, so separate runs never share it.
      defer {
        var state = start
        // Trace: start 0, acquire leaves 1, use leaves 2 and release leaves 3, giving the pair of
        // 3 and b.
        fix().run(start).bracketCase(
          { (_, a), exit -> release(a, exit).fix().run(state).map { state = it.first } },
          { (acquired, a) -> state = acquired; use(a).fix().run(acquired).map { (used, b) -> state = used; b } }
        ).map { state to it }
      }
    }
  }
}
