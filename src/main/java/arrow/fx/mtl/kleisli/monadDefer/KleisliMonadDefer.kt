/*
 * Exposes the Kleisli MonadDefer operations as plain functions that take the underlying
 * MonadDefer<F>. Each one builds a fresh instance with Kleisli.monadDefer, calls the member of the
 * same name and casts the higher-kinded Kind result back to Kleisli, so no state is shared between
 * calls.
 */
package arrow.fx.mtl.kleisli.monadDefer

import arrow.Kind
import arrow.core.Either
import arrow.fx.Ref
import arrow.fx.mtl.KleisliMonadDefer
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.ForKleisli
import arrow.mtl.Kleisli

@JvmName("defer")
public fun <D, F, A> defer(MDF: MonadDefer<F>, f: () -> Kind<Kind<Kind<ForKleisli, D>, F>, A>): Kleisli<D, F, A> =
  Kleisli.monadDefer<D, F>(MDF).defer(f) as Kleisli<D, F, A>

@JvmName("later")
public fun <D, F, A> later(MDF: MonadDefer<F>, f: () -> A): Kleisli<D, F, A> =
  Kleisli.monadDefer<D, F>(MDF).later(f) as Kleisli<D, F, A>

@JvmName("later")
public fun <D, F, A> later(MDF: MonadDefer<F>, fa: Kind<Kind<Kind<ForKleisli, D>, F>, A>): Kleisli<D, F, A> =
  Kleisli.monadDefer<D, F>(MDF).later(fa) as Kleisli<D, F, A>

@JvmName("lazy")
public fun <D, F> lazy(MDF: MonadDefer<F>): Kleisli<D, F, Unit> =
  Kleisli.monadDefer<D, F>(MDF).lazy() as Kleisli<D, F, Unit>

@JvmName("laterOrRaise")
public fun <D, F, A> laterOrRaise(MDF: MonadDefer<F>, f: () -> Either<Throwable, A>): Kleisli<D, F, A> =
  Kleisli.monadDefer<D, F>(MDF).laterOrRaise(f) as Kleisli<D, F, A>

/**
 * The returned Ref is typed over the Kleisli kind for D and F, so its reads and updates are
 * themselves Kleisli actions that need a D to run.
 */
@JvmName("Ref")
public fun <D, F, A> Ref(MDF: MonadDefer<F>, a: A): Kleisli<D, F, Ref<Kind<Kind<ForKleisli, D>, F>, A>> =
  Kleisli.monadDefer<D, F>(MDF).Ref(a) as Kleisli<D, F, Ref<Kind<Kind<ForKleisli, D>, F>, A>>

/**
 * Only MDF() is overridden, returning the captured argument, so every other operation comes from
 * KleisliMonadDefer's own members.
 */
public inline fun <D, F> Kleisli.Companion.monadDefer(MDF: MonadDefer<F>): KleisliMonadDefer<D, F> =
  object : KleisliMonadDefer<D, F> {
    override fun MDF(): MonadDefer<F> = MDF
  }
