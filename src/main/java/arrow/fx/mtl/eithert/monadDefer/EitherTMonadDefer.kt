package arrow.fx.mtl.eithert.monadDefer

import arrow.Kind
import arrow.core.Either
import arrow.fx.Ref
import arrow.fx.mtl.EitherTMonadDefer
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.EitherT
import arrow.mtl.EitherTPartialOf

/**
 * [defer] when [F] is [EitherT] stack */
@JvmName("defer")
fun <L, F, A> defer(MDF: MonadDefer<F>, f: () -> Kind<EitherTPartialOf<L, F>, A>): EitherT<L, F, A> =
  EitherT.monadDefer<L, F>(MDF).defer(f) as EitherT<L, F, A>

/**
 * [later] when [F] is [EitherT] stack */
@JvmName("later")
fun <L, F, A> later(MDF: MonadDefer<F>, f: () -> A): EitherT<L, F, A> =
  EitherT.monadDefer<L, F>(MDF).later(f) as EitherT<L, F, A>

/**
 * [later] when [F] is [EitherT] stack */
@JvmName("later")
fun <L, F, A> later(MDF: MonadDefer<F>, fa: Kind<EitherTPartialOf<L, F>, A>): EitherT<L, F, A> =
  EitherT.monadDefer<L, F>(MDF).later(fa) as EitherT<L, F, A>

/**
 * [lazy] when [F] is [EitherT] stack */
@JvmName("lazy")
fun <L, F> lazy(MDF: MonadDefer<F>): EitherT<L, F, Unit> =
  EitherT.monadDefer<L, F>(MDF).lazy() as EitherT<L, F, Unit>

/**
 * [laterOrRaise] when [F] is an [EitherT] stack */
@JvmName("laterOrRaise")
fun <L, F, A> laterOrRaise(
  MDF: MonadDefer<F>,
  f: () -> Either<Throwable, A>
): EitherT<L, F, A> =
  EitherT.monadDefer<L, F>(MDF).laterOrRaise(f) as EitherT<L, F, A>

/**
 * [Ref] builder when [F] is an [EitherT] stack */
@JvmName("Ref")
fun <L, F, A> Ref(MDF: MonadDefer<F>, a: A): EitherT<L, F, Ref<EitherTPartialOf<L, F>, A>> =
  EitherT.monadDefer<L, F>(MDF).Ref(a) as EitherT<L, F, Ref<EitherTPartialOf<L, F>, A>>

/**
 * [EitherTMonadDefer] instance definition for `EitherT` */
inline fun <L, F> EitherT.Companion.monadDefer(MDF: MonadDefer<F>): EitherTMonadDefer<L, F> =
  object : EitherTMonadDefer<L, F> {
    // Every builder in this file calls this, so each call allocates a new EitherTMonadDefer whose
    // MDF() returns the given MonadDefer. The builders cast the results from Kind to EitherT, and
    // that cast is checked at runtime only against the EitherT class, not L, F or A.
    override fun MDF(): MonadDefer<F> = MDF
  }
