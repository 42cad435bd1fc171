/*
 * Checks the EitherT helpers on IO: bracketing with Right, Left and raised errors, cancel and
 * error finalizers, and deferred effects. Tests build stacks from right, left and note and compare
 * the results and the seen log.
 */
package arrow.fx.mtl

import arrow.core.Either
import arrow.fx.ForIO
import arrow.fx.IO
import arrow.fx.fix
import arrow.fx.mtl.eithert.bracket.bracket
import arrow.fx.mtl.eithert.bracket.bracketCase
import arrow.fx.mtl.eithert.bracket.onCancel
import arrow.fx.mtl.eithert.bracket.onError
import arrow.fx.mtl.eithert.monadDefer.Ref
import arrow.fx.mtl.eithert.monadDefer.defer
import arrow.fx.mtl.eithert.monadDefer.later
import arrow.fx.mtl.eithert.monadDefer.laterOrRaise
import arrow.fx.mtl.eithert.monadDefer.monadDefer
import arrow.fx.typeclasses.ExitCase
import arrow.mtl.EitherT
import arrow.mtl.fix
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class EitherTTest {
  private val io = IO.async()
  /**
   * note appends here when its effect runs, so the list shows which finalizers ran and in what
   * order.
   */
  private val seen = mutableListOf<Any>()
  private fun <A> right(a: A) = EitherT<String, ForIO, A>(io.just(Either.Right(a)))
  private fun <A> left(l: String) = EitherT<String, ForIO, A>(io.just(Either.Left(l)))
  /**
   * later keeps the append from happening until the EitherT is run.
   */
  private fun note(what: Any) = EitherT<String, ForIO, Unit>(io.later { seen += what; Either.Right(Unit) })
  /**
   * Runs the IO synchronously; an exception raised in F is thrown from here.
   */
  private fun <A> EitherT<String, ForIO, A>.run() = value.fix().unsafeRunSync()

  @Test
  fun bracketCaseUsesThenReleases() {
    assertEquals(Either.Right(2), right(1).bracketCase(io, { _, exit -> note(exit) }, { right(it + 1) }).run())
    assertEquals(listOf<Any>(ExitCase.Completed), seen)
  }

  @Test
  fun leftStopsTheBracketWhereItStands() {
    // A Left from use is a plain value to IO, so release still sees Completed.
    assertEquals(Either.Left("use"), right(1).bracketCase(io, { _, exit -> note(exit) }, { left<Int>("use") }).run())
    assertEquals(listOf<Any>(ExitCase.Completed), seen)
    // A Left acquire skips both use and release, so seen gains nothing.
    assertEquals(Either.Left("acquire"), left<Int>("acquire").bracket(io, { note("release") }, { note("use") }).run())
    assertEquals(Either.Left("release"), right(1).bracket(io, { left("release") }, { right(it) }).run())
    assertEquals(listOf<Any>(ExitCase.Completed), seen)
  }

  @Test
  fun failedUseReleasesWithTheErrorAndRaisesIt() {
    // Use raises boom in IO, so release gets an ExitCase.Error carrying it.
    val failed = right(1).bracketCase(io, { _, exit -> note(exit) }, { EitherT(io.raiseError<Either<String, Int>>(IllegalStateException("boom"))) })
    assertEquals("boom", assertFailsWith<IllegalStateException> { failed.run() }.message)
    assertEquals("boom", (seen.single() as ExitCase.Error<Throwable>).e.message)
  }

  @Test
  fun onCancelRunsOnlyWhenCancelledAndOnErrorOnlyWhenFailed(): Unit = runBlocking {
    fun EitherT<String, ForIO, Int>.watched() = onCancel(io, note("cancelled")).onError(io) { note(it.message!!) }
    // io.never() does not finish; the timeout cancels it after 100 ms, which the test expects to
    // run the onCancel finalizer.
    assertEquals(null, withTimeoutOrNull(100) { EitherT<String, ForIO, Int>(io.never()).watched().value.fix().suspended() })
    right(1).watched().run()
    assertFailsWith<IllegalStateException> { EitherT<String, ForIO, Int>(io.raiseError(IllegalStateException("failed"))).watched().run() }
    assertEquals(listOf<Any>("cancelled", "failed"), seen)
  }

  @Test
  fun deferredEffectsWaitForTheRun() {
    val program = EitherT.monadDefer<String, ForIO>(io).run {
      Ref<String, ForIO, Int>(io, 1).flatMap { ref -> defer<String, ForIO, Unit>(io) { ref.update { it + 1 } }.flatMap { ref.get() } }
    }
    // Building these runs nothing; the empty seen below shows that both waited.
    val thunk = later<String, ForIO, Int>(io) { seen += "ran"; 1 }
    assertEquals(emptyList(), seen)
    // The Ref starts at 1 and the deferred update adds 1, so get gives 2.
    assertEquals(Either.Right(2), program.fix().run())
    assertEquals(Either.Right(1), thunk.run())
    assertEquals(listOf<Any>("ran"), seen)
  }

  @Test
  fun thrownAndLeftErrorsAreRaised() {
    // A throw inside later is raised by IO, not turned into a Left.
    assertFailsWith<ArithmeticException> { later<String, ForIO, Int>(io) { throw ArithmeticException() }.run() }
    assertFailsWith<IllegalStateException> { laterOrRaise<String, ForIO, Int>(io) { Either.Left(IllegalStateException()) }.run() }
    assertEquals(Either.Right(3), laterOrRaise<String, ForIO, Int>(io) { Either.Right(3) }.run())
  }
}
