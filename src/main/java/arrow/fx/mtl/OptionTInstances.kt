package arrow.fx.mtl

import arrow.Kind
import arrow.core.Either
import arrow.core.None
import arrow.core.Some
import arrow.fx.typeclasses.Async
import arrow.fx.typeclasses.Bracket
import arrow.fx.typeclasses.ExitCase
import arrow.fx.typeclasses.MonadDefer
import arrow.mtl.ForOptionT
import arrow.mtl.OptionT
import arrow.mtl.fix
import kotlin.coroutines.CoroutineContext

/**
 * [Bracket] for [OptionT] on an [F] given by [MD]: a None stops the steps after it. */
interface OptionTBracket<F> : Bracket<Kind<ForOptionT, F>, Throwable> {
  fun MD(): MonadDefer<F>

  override fun <A> just(a: A): OptionT<F, A> = OptionT(MD().just(Some(a)))

  override fun <A, B> Kind<Kind<ForOptionT, F>, A>.flatMap(f: (A) -> Kind<Kind<ForOptionT, F>, B>): OptionT<F, B> =
    MD().run { OptionT(fix().value.flatMap { if (it is Some) f(it.value).fix().value else just(None) }) }

  override fun <A> raiseError(e: Throwable): OptionT<F, A> = OptionT(MD().raiseError(e))

  override fun <A> Kind<Kind<ForOptionT, F>, A>.handleErrorWith(
    f: (Throwable) -> Kind<Kind<ForOptionT, F>, A>
  ): OptionT<F, A> = MD().run { OptionT(fix().value.handleErrorWith { f(it).fix().value }) }

  /**
   * An acquire that gives None runs neither use nor release; a release that gives None makes the result None. */
  override fun <A, B> Kind<Kind<ForOptionT, F>, A>.bracketCase(
    release: (A, ExitCase<Throwable>) -> Kind<Kind<ForOptionT, F>, Unit>,
    use: (A) -> Kind<Kind<ForOptionT, F>, B>
  ): OptionT<F, B> = MD().run {
    OptionT(defer {
      var releaseGaveNone = false
      fix().value.bracketCase(
        { acquired, exit ->
          if (acquired is Some) release(acquired.value, exit).fix().value.map { releaseGaveNone = it == None }
          else just(Unit)
        },
        { acquired -> if (acquired is Some) use(acquired.value).fix().value else just(None) }
      ).map { if (releaseGaveNone) None else it }
    })
  }
}

/**
 * [MonadDefer] for [OptionT] on an [F] given by [MD]. */
interface OptionTMonadDefer<F> : MonadDefer<Kind<ForOptionT, F>>, OptionTBracket<F> {
  override fun <A> defer(f: () -> Kind<Kind<ForOptionT, F>, A>): OptionT<F, A> =
    OptionT(MD().defer { f().fix().value })
}

/**
 * [Async] for [OptionT] on an [F] given by [AS]. */
interface OptionTAsync<F> : Async<Kind<ForOptionT, F>>, OptionTMonadDefer<F> {
  fun AS(): Async<F>

  override fun MD(): MonadDefer<F> = AS()

  override fun <A> asyncF(k: ((Either<Throwable, A>) -> Unit) -> Kind<Kind<ForOptionT, F>, Unit>): OptionT<F, A> =
    AS().run { OptionT(asyncF<A> { cb -> k(cb).fix().value.map { } }.map { Some(it) }) }

  override fun <A> Kind<Kind<ForOptionT, F>, A>.continueOn(ctx: CoroutineContext): OptionT<F, A> =
    AS().run { OptionT(fix().value.continueOn(ctx)) }
}
