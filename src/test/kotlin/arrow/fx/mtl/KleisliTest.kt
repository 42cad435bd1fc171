/*
 * Checks that Kleisli programs over IO, built with the MonadDefer instance, pass the environment
 * given to run into every step: deferred values, a Ref and all three parts of a bracket.
 */
package arrow.fx.mtl

import arrow.fx.ForIO
import arrow.fx.IO
import arrow.fx.fix
import arrow.fx.mtl.kleisli.monadDefer.Ref
import arrow.fx.mtl.kleisli.monadDefer.defer
import arrow.fx.mtl.kleisli.monadDefer.later
import arrow.fx.mtl.kleisli.monadDefer.monadDefer
import arrow.mtl.Kleisli
import arrow.mtl.fix
import kotlin.test.Test
import kotlin.test.assertEquals

class KleisliTest {
  private val io = IO.async()
  private val seen = mutableListOf<String>()
  private val env = Kleisli<String, ForIO, String> { io.just(it) }

  @Test
  fun deferredEffectsReadTheEnvironment() {
    val program = Kleisli.monadDefer<String, ForIO>(io).run {
      // Ref starts at 1, later gives 2, set stores it and get reads it back, so n is 2.
      Ref<String, ForIO, Int>(io, 1).flatMap { ref -> later<String, ForIO, Int>(io) { 2 }.flatMap { ref.set(it) }.flatMap { ref.get() } }
        .flatMap { n -> defer(io) { env.map { "$it $n" } } }
    }
    assertEquals("env 2", program.fix().run("env").fix().unsafeRunSync())
  }

  @Test
  fun everyBracketStepReadsTheEnvironment() {
    val program = Kleisli.monadDefer<String, ForIO>(io).run {
      // Acquire, use and release each read the environment, so run("env") gives acquired = "env",
      // and each step appends "env" once more.
      env.bracket({ acquired -> env.map { seen += "release $acquired $it" } }, { acquired -> env.map { "use $acquired $it" } })
    }
    assertEquals("use env env", program.fix().run("env").fix().unsafeRunSync())
    assertEquals(listOf("release env env"), seen)
  }
}
