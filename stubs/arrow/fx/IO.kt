// Stand-in for arrow.fx.IO: the effect that runs everything, a suspended program on kotlinx-coroutines.
package arrow.fx

import arrow.Kind
import arrow.core.Either
import arrow.fx.typeclasses.Async
import arrow.fx.typeclasses.ExitCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object ForIO

/** The context that the steps run on; continueOn changes it for the steps after it. */
internal class On(@Volatile var ctx: CoroutineContext = EmptyCoroutineContext)

class IO<out A> internal constructor(internal val step: suspend (On) -> A) : Kind<ForIO, A> {
  /** Runs the program as part of the calling coroutine, so cancelling that coroutine cancels it. */
  suspend fun suspended(): A = step(On())

  /** Runs the program to its end: returns its value or throws its error. */
  fun unsafeRunSync(): A = runBlocking { suspended() }

  companion object {
    fun async(): Async<ForIO> = IOAsync
  }
}

fun <A> Kind<ForIO, A>.fix(): IO<A> = this as IO<A>

private suspend fun <A> Kind<ForIO, A>.stepUncancellable(on: On): A = withContext(NonCancellable) { fix().step(on) }

private object IOAsync : Async<ForIO> {
  override fun <A> just(a: A): IO<A> = IO { a }

  override fun <A, B> Kind<ForIO, A>.flatMap(f: (A) -> Kind<ForIO, B>): IO<B> =
    IO { on -> fix().step(on).let { a -> withContext(on.ctx) { f(a).fix().step(on) } } }

  override fun <A> raiseError(e: Throwable): IO<A> = IO { throw e }

  override fun <A> Kind<ForIO, A>.handleErrorWith(f: (Throwable) -> Kind<ForIO, A>): IO<A> =
    IO { on -> try { fix().step(on) } catch (e: Throwable) { f(e).fix().step(on) } }

  override fun <A> defer(f: () -> Kind<ForIO, A>): IO<A> = IO { on -> f().fix().step(on) }

  override fun <A, B> Kind<ForIO, A>.bracketCase(
    release: (A, ExitCase<Throwable>) -> Kind<ForIO, Unit>,
    use: (A) -> Kind<ForIO, B>
  ): IO<B> = IO { on ->
    val a = stepUncancellable(on)
    val b = try {
      use(a).fix().step(on)
    } catch (e: Throwable) {
      release(a, if (e is CancellationException) ExitCase.Canceled else ExitCase.Error(e)).stepUncancellable(on)
      throw e
    }
    release(a, ExitCase.Completed).stepUncancellable(on)
    b
  }

  override fun <A> asyncF(k: ((Either<Throwable, A>) -> Unit) -> Kind<ForIO, Unit>): IO<A> = IO { on ->
    val result = CompletableDeferred<A>()
    k { it.fold(result::completeExceptionally, result::complete) }.fix().step(on)
    result.await()
  }

  override fun <A> Kind<ForIO, A>.continueOn(ctx: CoroutineContext): IO<A> = IO { on -> fix().step(on).also { on.ctx = ctx } }
}
