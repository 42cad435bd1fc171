/*
 * Checks that WriterT over IO joins the logs of its steps in run order through bracket, flatMap
 * and effectMap, and that asyncF keeps only the callback's value.
 */
package arrow.fx.mtl

import arrow.core.Either
import arrow.fx.ForIO
import arrow.fx.IO
import arrow.fx.fix
import arrow.fx.mtl.writert.async.async
import arrow.fx.mtl.writert.async.asyncF
import arrow.fx.mtl.writert.async.continueOn
import arrow.fx.mtl.writert.async.effectMap
import arrow.mtl.WriterT
import arrow.mtl.fix
import arrow.typeclasses.Monoid
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlin.test.Test
import kotlin.test.assertEquals

class WriterTTest {
  private val io = IO.async()
  private val log = object : Monoid<String> {
    override fun empty() = ""
    override fun String.combine(b: String) = "$this$b"
  }
  /**
   * Logs the entry and gives its length as the value.
   */
  private fun write(entry: String) = WriterT<String, ForIO, Int>(io.just(entry to entry.length))

  @Test
  fun stepsCombineTheirLogsInOrder() {
    val program = WriterT.async<String, ForIO>(io, log).run {
      // Acquire logs a, use logs b, release logs c and the next step logs d, so the log is abcd; n
      // is the length of b, 1, which effectMap doubles to 2.
      write("a").bracket({ write("c").map { } }, { write("b") }).flatMap { n -> write("d").map { n } }
    }
    assertEquals("abcd" to 2, program.effectMap(io, log) { it * 2 }.value.fix().unsafeRunSync())
  }

  @Test
  fun asyncFGivesTheCallbackValueWithAnEmptyLogThenContinuesOn() = Executors.newSingleThreadExecutor { Thread(it, "given") }.asCoroutineDispatcher().use { given ->
    val program = asyncF<String, ForIO, Int>(io, log) { callback -> WriterT(io.later { "dropped" to callback(Either.Right(7)) }) }
      .continueOn(io, log, given).effectMap(io, log) { it to Thread.currentThread().name.startsWith("given") }
    // The "dropped" log of the step handed to asyncF does not appear: the result log is the empty
    // one.
    assertEquals("" to (7 to true), program.value.fix().unsafeRunSync())
  }
}
