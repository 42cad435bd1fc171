/*
 * Exposes StateT's deferral and Ref operations as plain functions that take the MonadDefer of F:
 * each builds a new StateTMonadDeferMonadDeferClosure through StateT.monadDefer, calls the
 * same-named operation on it and casts the Kind it returns back to StateT. The cast checks only
 * the StateT class at runtime, not S, F or A.
 */
package arrow.fx.mtl.statet.monadDefer

import arrow.Kind
import arrow.core.Either
import arrow.fx.Ref
import arrow.fx.mtl.StateTMonadDefer
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.ForStateT
import arrow.mtl.StateT

@JvmName("defer")
fun <S, F, A> defer(MD: MonadDefer<F>, f: () -> Kind<Kind<Kind<ForStateT, S>, F>, A>): StateT<S, F, A> =
  StateT.monadDefer<S, F>(MD).defer(f) as StateT<S, F, A>

@JvmName("later")
fun <S, F, A> later(MD: MonadDefer<F>, f: () -> A): StateT<S, F, A> =
  StateT.monadDefer<S, F>(MD).later(f) as StateT<S, F, A>

/**
 * Shares the JVM name later with the thunk overload; the differing parameter types keep the two
 * signatures apart.
 */
@JvmName("later")
fun <S, F, A> later(MD: MonadDefer<F>, fa: Kind<Kind<Kind<ForStateT, S>, F>, A>): StateT<S, F, A> =
  StateT.monadDefer<S, F>(MD).later(fa) as StateT<S, F, A>

@JvmName("lazy")
fun <S, F> lazy(MD: MonadDefer<F>): StateT<S, F, Unit> =
  StateT.monadDefer<S, F>(MD).lazy() as StateT<S, F, Unit>

@JvmName("laterOrRaise")
fun <S, F, A> laterOrRaise(MD: MonadDefer<F>, f: () -> Either<Throwable, A>): StateT<S, F, A> =
  StateT.monadDefer<S, F>(MD).laterOrRaise(f) as StateT<S, F, A>

@JvmName("Ref")
fun <S, F, A> Ref(MD: MonadDefer<F>, a: A): StateT<S, F, Ref<Kind<Kind<ForStateT, S>, F>, A>> =
  StateT.monadDefer<S, F>(MD).Ref(a) as StateT<S, F, Ref<Kind<Kind<ForStateT, S>, F>, A>>

// Builds a fresh MonadDefer instance for StateT on top of the given MonadDefer of F.
inline fun <S, F> StateT.Companion.monadDefer(MD: MonadDefer<F>): StateTMonadDefer<S, F> =
  StateTMonadDeferMonadDeferClosure(MD)
