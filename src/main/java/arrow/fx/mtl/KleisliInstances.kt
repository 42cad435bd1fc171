/*
 * Runs an F given by MDF under an environment of type D: each Kleisli here is a function from d to
 * an F, and every operation passes the d it received on to its inner steps unchanged. Errors,
 * deferral and bracketing go to MDF once d is applied.
 */
package arrow.fx.mtl

import arrow.Kind
import arrow.fx.typeclasses.ExitCase
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.ForKleisli
import arrow.mtl.Kleisli
import arrow.mtl.fix

/**
 * [MonadDefer] for [Kleisli] on an [F] given by [MDF]: every step reads the same environment. */
interface KleisliMonadDefer<D, F> : MonadDefer<Kind<Kind<ForKleisli, D>, F>> {
  fun MDF(): MonadDefer<F>

  override fun <A> just(a: A): Kleisli<D, F, A> = Kleisli { MDF().just(a) }

  /**
   * f's Kleisli runs with the same d as the first step.
   */
  override fun <A, B> Kind<Kind<Kind<ForKleisli, D>, F>, A>.flatMap(
    f: (A) -> Kind<Kind<Kind<ForKleisli, D>, F>, B>
  ): Kleisli<D, F, B> = Kleisli { d -> MDF().run { fix().run(d).flatMap { f(it).fix().run(d) } } }

  override fun <A> raiseError(e: Throwable): Kleisli<D, F, A> = Kleisli { MDF().raiseError(e) }

  override fun <A> Kind<Kind<Kind<ForKleisli, D>, F>, A>.handleErrorWith(
    f: (Throwable) -> Kind<Kind<Kind<ForKleisli, D>, F>, A>
  ): Kleisli<D, F, A> = Kleisli { d -> MDF().run { fix().run(d).handleErrorWith { f(it).fix().run(d) } } }

  override fun <A> defer(f: () -> Kind<Kind<Kind<ForKleisli, D>, F>, A>): Kleisli<D, F, A> =
    Kleisli { d -> MDF().defer { f().fix().run(d) } }

  /**
   * Acquire, release and use all read the one d; the order of the steps and the exit cases come
   * from MDF's bracketCase.
   */
  override fun <A, B> Kind<Kind<Kind<ForKleisli, D>, F>, A>.bracketCase(
    release: (A, ExitCase<Throwable>) -> Kind<Kind<Kind<ForKleisli, D>, F>, Unit>,
    use: (A) -> Kind<Kind<Kind<ForKleisli, D>, F>, B>
  ): Kleisli<D, F, B> = Kleisli { d ->
    MDF().run { fix().run(d).bracketCase({ a, exit -> release(a, exit).fix().run(d) }, { use(it).fix().run(d) }) }
  }
}
