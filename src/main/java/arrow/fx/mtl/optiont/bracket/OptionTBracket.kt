/*
 * Offers OptionT's bracket operations as extension functions that take the underlying
 * MonadDefer<F> as an argument. Each call builds a new OptionTBracket from that MonadDefer and
 * runs the same-named operation inside its scope, with the extended value as receiver. The Kind
 * result is then cast to OptionT.
 */
package arrow.fx.mtl.optiont.bracket

import arrow.Kind
import arrow.fx.mtl.OptionTBracket
import arrow.fx.typeclasses.ExitCase
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.ForOptionT
import arrow.mtl.OptionT

/**
 * [release] is given the acquired value and how [use] ended. The cast narrows the Kind result to
 * OptionT.
 */
@JvmName("bracketCase")
fun <F, A, B> Kind<Kind<ForOptionT, F>, A>.bracketCase(MD: MonadDefer<F>, release: (A, ExitCase<Throwable>) -> Kind<Kind<ForOptionT, F>, Unit>, use: (A) -> Kind<Kind<ForOptionT, F>, B>): OptionT<F, B> =
  OptionT.bracket(MD).run { this@bracketCase.bracketCase(release, use) as OptionT<F, B> }

/**
 * Inside run, plain this is the OptionTBracket, so this@bracket is needed to pick the extended
 * value. The two-argument call resolves to the instance's member, not back to this function, which
 * also needs MD.
 */
@JvmName("bracket")
fun <F, A, B> Kind<Kind<ForOptionT, F>, A>.bracket(MD: MonadDefer<F>, release: (A) -> Kind<Kind<ForOptionT, F>, Unit>, use: (A) -> Kind<Kind<ForOptionT, F>, B>): OptionT<F, B> =
  OptionT.bracket(MD).run { this@bracket.bracket(release, use) as OptionT<F, B> }

/**
 * Delegates to the instance's uncancellable; uncancelable below does the same through the other
 * spelling.
 */
@JvmName("uncancellable")
fun <F, A> Kind<Kind<ForOptionT, F>, A>.uncancellable(MD: MonadDefer<F>): OptionT<F, A> =
  OptionT.bracket(MD).run { this@uncancellable.uncancellable() as OptionT<F, A> }

@JvmName("uncancelable")
fun <F, A> Kind<Kind<ForOptionT, F>, A>.uncancelable(MD: MonadDefer<F>): OptionT<F, A> =
  OptionT.bracket(MD).run { this@uncancelable.uncancelable() as OptionT<F, A> }

@JvmName("guarantee")
fun <F, A> Kind<Kind<ForOptionT, F>, A>.guarantee(MD: MonadDefer<F>, finalizer: Kind<Kind<ForOptionT, F>, Unit>): OptionT<F, A> =
  OptionT.bracket(MD).run { this@guarantee.guarantee(finalizer) as OptionT<F, A> }

/**
 * Unlike guarantee, the finalizer is told how the action ended, as an ExitCase.
 */
@JvmName("guaranteeCase")
fun <F, A> Kind<Kind<ForOptionT, F>, A>.guaranteeCase(MD: MonadDefer<F>, finalizer: (ExitCase<Throwable>) -> Kind<Kind<ForOptionT, F>, Unit>): OptionT<F, A> =
  OptionT.bracket(MD).run { this@guaranteeCase.guaranteeCase(finalizer) as OptionT<F, A> }

@JvmName("onCancel")
fun <F, A> Kind<Kind<ForOptionT, F>, A>.onCancel(MD: MonadDefer<F>, finalizer: Kind<Kind<ForOptionT, F>, Unit>): OptionT<F, A> =
  OptionT.bracket(MD).run { this@onCancel.onCancel(finalizer) as OptionT<F, A> }

@JvmName("onError")
fun <F, A> Kind<Kind<ForOptionT, F>, A>.onError(MD: MonadDefer<F>, finalizer: (Throwable) -> Kind<Kind<ForOptionT, F>, Unit>): OptionT<F, A> =
  OptionT.bracket(MD).run { this@onError.onError(finalizer) as OptionT<F, A> }

/**
 * Only MD is overridden, so every other member of the returned object comes from OptionTBracket
 * itself.
 */
inline fun <F> OptionT.Companion.bracket(MD: MonadDefer<F>): OptionTBracket<F> =
  object : OptionTBracket<F> {
    override fun MD(): MonadDefer<F> = MD
  }
