package arrow.fx.mtl

import arrow.Kind
import arrow.core.Either
import arrow.fx.typeclasses.Bracket
import arrow.fx.typeclasses.ExitCase
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.EitherT
import arrow.mtl.EitherTPartialOf
import arrow.mtl.fix

/**
 * [Bracket] for [EitherT] on an [F] given by [MDF]: a Left stops the steps after it. */
interface EitherTBracket<L, F> : Bracket<EitherTPartialOf<L, F>, Throwable> {
  fun MDF(): MonadDefer<F>

  override fun <A> just(a: A): EitherT<L, F, A> = EitherT(MDF().just(Either.Right(a)))

  override fun <A, B> Kind<EitherTPartialOf<L, F>, A>.flatMap(f: (A) -> Kind<EitherTPartialOf<L, F>, B>): EitherT<L, F, B> =
    MDF().run { EitherT(fix().value.flatMap { it.fold({ l -> just(Either.Left(l)) }, { a -> f(a).fix().value }) }) }

  override fun <A> raiseError(e: Throwable): EitherT<L, F, A> = EitherT(MDF().raiseError(e))

  override fun <A> Kind<EitherTPartialOf<L, F>, A>.handleErrorWith(
    f: (Throwable) -> Kind<EitherTPartialOf<L, F>, A>
  ): EitherT<L, F, A> = MDF().run { EitherT(fix().value.handleErrorWith { f(it).fix().value }) }

  /**
   * An acquire that gives Left runs neither use nor release; a release that gives Left makes the result that Left. */
  override fun <A, B> Kind<EitherTPartialOf<L, F>, A>.bracketCase(
    release: (A, ExitCase<Throwable>) -> Kind<EitherTPartialOf<L, F>, Unit>,
    use: (A) -> Kind<EitherTPartialOf<L, F>, B>
  ): EitherT<L, F, B> = MDF().run {
    EitherT(defer {
      var releaseLeft: Either<L, Nothing>? = null
      fix().value.bracketCase(
        { acquired, exit ->
          acquired.fold({ just(Unit) }) { a ->
            release(a, exit).fix().value.map { it.fold({ l -> releaseLeft = Either.Left(l) }, { }) }
          }
        },
        { acquired -> acquired.fold({ l -> just(Either.Left(l)) }, { a -> use(a).fix().value }) }
      ).map { releaseLeft ?: it }
    })
  }
}

/**
 * [MonadDefer] for [EitherT] on an [F] given by [MDF]. */
interface EitherTMonadDefer<L, F> : MonadDefer<EitherTPartialOf<L, F>>, EitherTBracket<L, F> {
  override fun <A> defer(f: () -> Kind<EitherTPartialOf<L, F>, A>): EitherT<L, F, A> =
    EitherT(MDF().defer { f().fix().value })
}
