package arrow.fx.mtl.eithert.bracket

import arrow.Kind
import arrow.fx.mtl.EitherTBracket
import arrow.fx.typeclasses.ExitCase
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.EitherT
import arrow.mtl.EitherTPartialOf

/**
 * [bracketCase] over an [EitherT] stack on [F] */
@JvmName("bracketCase")
inline fun <L, F, A, B> Kind<EitherTPartialOf<L, F>, A>.bracketCase(
  MDF: MonadDefer<F>,
  noinline release: (A, ExitCase<Throwable>) -> Kind<EitherTPartialOf<L, F>, Unit>,
  noinline use: (A) -> Kind<EitherTPartialOf<L, F>, B>
): EitherT<L, F, B> =
  EitherT.bracket<L, F>(MDF).run {
    // Inside run the receiver is the EitherTBracket instance, so the labelled this selects the
    // extension receiver. The cast narrows the returned Kind to EitherT; at runtime it checks only
    // the EitherT class, not its type arguments.
    this@bracketCase.bracketCase(release, use) as EitherT<L, F, B>
  }

/**
 * [bracket] over an [EitherT] stack on [F] */
@JvmName("bracket")
inline fun <L, F, A, B> Kind<EitherTPartialOf<L, F>, A>.bracket(
  MDF: MonadDefer<F>,
  noinline release: (A) -> Kind<EitherTPartialOf<L, F>, Unit>,
  noinline use: (A) -> Kind<EitherTPartialOf<L, F>, B>
): EitherT<L, F, B> =
  EitherT.bracket<L, F>(MDF).run {
    // Same delegation as bracketCase: the labelled receiver, then a cast that checks only the
    // EitherT class.
    this@bracket.bracket(release, use) as EitherT<L, F, B>
  }

/**
 * [uncancellable] over an [EitherT] stack on [F] */
@JvmName("uncancellable")
inline fun <L, F, A> Kind<EitherTPartialOf<L, F>, A>.uncancellable(MDF: MonadDefer<F>): EitherT<L, F, A> =
  EitherT.bracket<L, F>(MDF).run {
    this@uncancellable.uncancellable() as EitherT<L, F, A>
  }

/**
 * [uncancelable] over an [EitherT] stack on [F] */
@JvmName("uncancelable")
inline fun <L, F, A> Kind<EitherTPartialOf<L, F>, A>.uncancelable(MDF: MonadDefer<F>): EitherT<L, F, A> =
  EitherT.bracket<L, F>(MDF).run {
    // Both spellings delegate to the same-named member of a freshly built instance.
    this@uncancelable.uncancelable() as EitherT<L, F, A>
  }

/**
 * [guarantee] over an [EitherT] stack on [F] */
@JvmName("guarantee")
inline fun <L, F, A> Kind<EitherTPartialOf<L, F>, A>.guarantee(
  MDF: MonadDefer<F>,
  finalizer: Kind<EitherTPartialOf<L, F>, Unit>
): EitherT<L, F, A> =
  EitherT.bracket<L, F>(MDF).run {
    this@guarantee.guarantee(finalizer) as EitherT<L, F, A>
  }

/**
 * [guaranteeCase] over an [EitherT] stack on [F] */
@JvmName("guaranteeCase")
inline fun <L, F, A> Kind<EitherTPartialOf<L, F>, A>.guaranteeCase(
  MDF: MonadDefer<F>,
  noinline finalizer: (ExitCase<Throwable>) -> Kind<EitherTPartialOf<L, F>, Unit>
): EitherT<L, F, A> =
  EitherT.bracket<L, F>(MDF).run {
    this@guaranteeCase.guaranteeCase(finalizer) as EitherT<L, F, A>
  }

/**
 * [onCancel] over an [EitherT] stack on [F] */
@JvmName("onCancel")
inline fun <L, F, A> Kind<EitherTPartialOf<L, F>, A>.onCancel(
  MDF: MonadDefer<F>,
  finalizer: Kind<EitherTPartialOf<L, F>, Unit>
): EitherT<L, F, A> =
  EitherT.bracket<L, F>(MDF).run {
    this@onCancel.onCancel(finalizer) as EitherT<L, F, A>
  }

/**
 * [onError] over an [EitherT] stack on [F] */
@JvmName("onError")
inline fun <L, F, A> Kind<EitherTPartialOf<L, F>, A>.onError(
  MDF: MonadDefer<F>,
  noinline finalizer: (Throwable) -> Kind<EitherTPartialOf<L, F>, Unit>
): EitherT<L, F, A> =
  EitherT.bracket<L, F>(MDF).run {
    this@onError.onError(finalizer) as EitherT<L, F, A>
  }

/**
 * [EitherTBracket] instance definition for `EitherT` */
inline fun <L, F> EitherT.Companion.bracket(MDF: MonadDefer<F>): EitherTBracket<L, F> =
  object : EitherTBracket<L, F> {
    // Each call builds a new anonymous instance whose MDF() hands back the given MonadDefer, and
    // nothing is cached between calls.
    override fun MDF(): MonadDefer<F> = MDF
  }
