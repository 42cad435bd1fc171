package arrow.fx.mtl.statet.monadDefer

import arrow.Kind
import arrow.core.Either
import arrow.fx.Ref
import arrow.fx.mtl.StateTMonadDefer
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.ForStateT
import arrow.mtl.StateT

@JvmName("defer")
fun <S, F, A> defer(MD: MonadDefer<F>, arg0: () -> Kind<Kind<Kind<ForStateT, S>, F>, A>): StateT<S, F, A> =
  StateT.monadDefer<S, F>(MD).defer(arg0) as StateT<S, F, A>

@JvmName("later")
fun <S, F, A> later(MD: MonadDefer<F>, arg0: () -> A): StateT<S, F, A> =
  StateT.monadDefer<S, F>(MD).later(arg0) as StateT<S, F, A>

@JvmName("later")
fun <S, F, A> later(MD: MonadDefer<F>, arg0: Kind<Kind<Kind<ForStateT, S>, F>, A>): StateT<S, F, A> =
  StateT.monadDefer<S, F>(MD).later(arg0) as StateT<S, F, A>

@JvmName("lazy")
fun <S, F> lazy(MD: MonadDefer<F>): StateT<S, F, Unit> =
  StateT.monadDefer<S, F>(MD).lazy() as StateT<S, F, Unit>

@JvmName("laterOrRaise")
fun <S, F, A> laterOrRaise(MD: MonadDefer<F>, arg0: () -> Either<Throwable, A>): StateT<S, F, A> =
  StateT.monadDefer<S, F>(MD).laterOrRaise(arg0) as StateT<S, F, A>

@JvmName("Ref")
fun <S, F, A> Ref(MD: MonadDefer<F>, arg0: A): StateT<S, F, Ref<Kind<Kind<ForStateT, S>, F>, A>> =
  StateT.monadDefer<S, F>(MD).Ref(arg0) as StateT<S, F, Ref<Kind<Kind<ForStateT, S>, F>, A>>

// Builds a fresh MonadDefer instance for StateT on top of the given MonadDefer of F.
inline fun <S, F> StateT.Companion.monadDefer(MD: MonadDefer<F>): StateTMonadDefer<S, F> =
  StateTMonadDeferMonadDeferClosure(MD)
