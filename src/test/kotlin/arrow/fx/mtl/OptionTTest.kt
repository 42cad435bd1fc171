/*
 * Checks OptionT over IO: a None from acquire, use or release makes the bracket give None,
 * deferred effects run only when the program runs, async steps move to a given dispatcher, and
 * never stays suspended. Each helper wraps an IO that gives an Option, and note records its
 * argument in seen when it runs.
 */
package arrow.fx.mtl

import arrow.core.Either
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.fx.ForIO
import arrow.fx.IO
import arrow.fx.fix
import arrow.fx.mtl.optiont.async.asyncF
import arrow.fx.mtl.optiont.async.continueOn
import arrow.fx.mtl.optiont.async.effectMap
import arrow.fx.mtl.optiont.async.later
import arrow.fx.mtl.optiont.async.never
import arrow.fx.mtl.optiont.bracket.bracket
import arrow.fx.mtl.optiont.bracket.bracketCase
import arrow.fx.mtl.optiont.monadDefer.Ref
import arrow.fx.mtl.optiont.monadDefer.defer
import arrow.fx.mtl.optiont.monadDefer.monadDefer
import arrow.fx.typeclasses.ExitCase
import arrow.mtl.OptionT
import arrow.mtl.fix
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.test.Test
import kotlin.test.assertEquals

class OptionTTest {
  private val io = IO.async()
  private val seen = mutableListOf<Any>()
  private fun <A> some(a: A) = OptionT<ForIO, A>(io.just(Some(a)))
  private fun <A> none() = OptionT<ForIO, A>(io.just(None))
  private fun note(what: Any) = OptionT<ForIO, Unit>(io.later { seen += what; Some(Unit) })
  private fun <A> OptionT<ForIO, A>.run(): Option<A> = value.fix().unsafeRunSync()

  @Test
  fun bracketCaseUsesThenReleases() {
    assertEquals(Some(2), some(1).bracketCase(io, { _, exit -> note(exit) }, { some(it + 1) }).run())
    assertEquals(listOf<Any>(ExitCase.Completed), seen)
  }

  @Test
  fun noneStopsTheBracketWhereItStands() {
    // Use gives None, yet release still runs and records ExitCase.Completed.
    assertEquals(None, some(1).bracketCase(io, { _, exit -> note(exit) }, { none<Int>() }).run())
    assertEquals(None, none<Int>().bracket(io, { note("release") }, { note("use") }).run())
    // Use gives Some(1), but the None from release makes the whole result None.
    assertEquals(None, some(1).bracket(io, { none() }, { some(it) }).run())
    // The one Completed comes from the first bracketCase here; the None acquire recorded neither
    // "use" nor "release".
    assertEquals(listOf<Any>(ExitCase.Completed), seen)
  }

  @Test
  fun deferredEffectsWaitForTheRun() {
    val program = OptionT.monadDefer(io).run {
      Ref(io, "a").flatMap { ref -> defer<ForIO, Unit>(io) { seen += "deferred"; ref.set("b") }.flatMap { ref.get() } }
    }
    // Building the program ran nothing, so the defer thunk runs only inside run().
    assertEquals(emptyList(), seen)
    assertEquals(Some("b"), program.fix().run())
    assertEquals(listOf<Any>("deferred"), seen)
  }

  @Test
  fun asyncStepsRunOnTheGivenContext() = Executors.newSingleThreadExecutor { Thread(it, "given") }.asCoroutineDispatcher().use { given ->
    fun onGiven() = Thread.currentThread().name.startsWith("given")
    // The callback receives Right(3) and gives Unit, which note records; continueOn moves the
    // later steps onto the given thread, where effectMap checks the thread name.
    val moved = asyncF<ForIO, Int>(io) { callback -> note(callback(Either.Right(3))) }.continueOn(io, given).effectMap(io) { it to onGiven() }
    assertEquals(Some(3 to true), moved.run())
    assertEquals(Some(true), later(io, given) { onGiven() }.run())
  }

  @Test
  fun neverDoesNotComplete(): Unit = runBlocking {
    // withTimeoutOrNull cancels the suspended program after 200 ms and gives null, which is what a
    // program that never completes leads to.
    assertEquals(null, withTimeoutOrNull(200) { never<ForIO, Int>(io).value.fix().suspended() })
  }
}
