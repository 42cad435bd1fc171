// Stand-in for arrow.fx.typeclasses.Async: asynchronous effects, built on asyncF and continueOn.
package arrow.fx.typeclasses

import arrow.Kind
import arrow.core.Either
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Builds shift, the context-taking defer and later, effect, never and effectMap from asyncF,
 * continueOn and MonadDefer's defer and later.
 */
interface Async<F> : MonadDefer<F> {
  /** Gives what the callback that [k] is handed receives. */
  fun <A> asyncF(k: ((Either<Throwable, A>) -> Unit) -> Kind<F, Unit>): Kind<F, A>

  /** Runs the steps after it on [ctx]'s thread. */
  fun <A> Kind<F, A>.continueOn(ctx: CoroutineContext): Kind<F, A>

  fun CoroutineContext.shift(): Kind<F, Unit> = just(Unit).continueOn(this)

  fun <A> defer(ctx: CoroutineContext, f: () -> Kind<F, A>): Kind<F, A> = ctx.shift().flatMap { defer(f) }

  fun <A> later(ctx: CoroutineContext, f: () -> A): Kind<F, A> = defer(ctx) { later(f) }

  fun <A> laterOrRaise(ctx: CoroutineContext, f: () -> Either<Throwable, A>): Kind<F, A> =
    defer(ctx) { laterOrRaise(f) }

  fun <A> effect(f: suspend () -> A): Kind<F, A> = asyncF { cb ->
    later { f.startCoroutine(Continuation(EmptyCoroutineContext) { cb(it.fold({ a -> Either.Right(a) }, { e -> Either.Left(e) })) }) }
  }

  fun <A> effect(ctx: CoroutineContext, f: suspend () -> A): Kind<F, A> = defer(ctx) { effect(f) }

  fun <A> never(): Kind<F, A> = asyncF { lazy() }

  fun <A, B> Kind<F, A>.effectMap(f: suspend (A) -> B): Kind<F, B> = flatMap { effect { f(it) } }
}
