/*
 * Offers OptionT's MonadDefer operations as plain functions that take the underlying
 * MonadDefer<F>. Each one builds a new OptionTMonadDefer for it, delegates to the same-named
 * member, and casts the result to OptionT.
 */
package arrow.fx.mtl.optiont.monadDefer

import arrow.Kind
import arrow.core.Either
import arrow.fx.Ref
import arrow.fx.mtl.OptionTMonadDefer
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.ForOptionT
import arrow.mtl.OptionT

@JvmName("defer")
fun <F, A> defer(MD: MonadDefer<F>, f: () -> Kind<Kind<ForOptionT, F>, A>): OptionT<F, A> =
  OptionT.monadDefer(MD).defer(f) as OptionT<F, A>

@JvmName("later")
fun <F, A> later(MD: MonadDefer<F>, f: () -> A): OptionT<F, A> =
  OptionT.monadDefer(MD).later(f) as OptionT<F, A>

/**
 * This overload takes an already built OptionT value instead of a thunk that produces a plain A.
 */
@JvmName("later")
fun <F, A> later(MD: MonadDefer<F>, fa: Kind<Kind<ForOptionT, F>, A>): OptionT<F, A> =
  OptionT.monadDefer(MD).later(fa) as OptionT<F, A>

@JvmName("lazy")
fun <F> lazy(MD: MonadDefer<F>): OptionT<F, Unit> =
  OptionT.monadDefer(MD).lazy() as OptionT<F, Unit>

@JvmName("laterOrRaise")
fun <F, A> laterOrRaise(MD: MonadDefer<F>, f: () -> Either<Throwable, A>): OptionT<F, A> =
  OptionT.monadDefer(MD).laterOrRaise(f) as OptionT<F, A>

/**
 * The Ref's effect type is OptionT over F itself, so operations on it yield OptionT-kinded values.
 */
@Suppress("FunctionName")
@JvmName("Ref")
fun <F, A> Ref(MD: MonadDefer<F>, a: A): OptionT<F, Ref<Kind<ForOptionT, F>, A>> =
  OptionT.monadDefer(MD).Ref(a) as OptionT<F, Ref<Kind<ForOptionT, F>, A>>

inline fun <F> OptionT.Companion.monadDefer(MD: MonadDefer<F>): OptionTMonadDefer<F> =
  object : OptionTMonadDefer<F> {
    override fun MD(): MonadDefer<F> = MD
  }
