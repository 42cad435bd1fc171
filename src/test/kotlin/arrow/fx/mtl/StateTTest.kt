/*
 * Checks that StateT over IO threads the state through later, lazy, defer and Ref steps, none of
 * which change it themselves.
 */
package arrow.fx.mtl

import arrow.fx.ForIO
import arrow.fx.IO
import arrow.fx.fix
import arrow.fx.mtl.statet.monadDefer.Ref
import arrow.fx.mtl.statet.monadDefer.defer
import arrow.fx.mtl.statet.monadDefer.later
import arrow.fx.mtl.statet.monadDefer.lazy
import arrow.fx.mtl.statet.monadDefer.monadDefer
import arrow.mtl.StateT
import arrow.mtl.fix
import kotlin.test.Test
import kotlin.test.assertEquals

class StateTTest {
  private val io = IO.async()
  /**
   * Gives the state as its value and moves it on by one: state 0 gives (1, 0).
   */
  private val count = StateT<Int, ForIO, Int> { io.just(it + 1 to it) }

  @Test
  fun deferredEffectsGiveTheirValues() {
    assertEquals(5 to "later", later<Int, ForIO, String>(io) { "later" }.run(5).fix().unsafeRunSync())
    assertEquals(5 to Unit, lazy<Int, ForIO>(io).run(5).fix().unsafeRunSync())
  }

  @Test
  fun stateCarriesThroughLaterDeferAndRef() {
    val program = StateT.monadDefer<Int, ForIO>(io).run {
      count.flatMap { later<Int, ForIO, Int>(io, count) }.flatMap { defer(io) { count } }.flatMap { n ->
        Ref<Int, ForIO, Int>(io, n).flatMap { ref -> count.flatMap { c -> ref.update { it + c } }.flatMap { ref.get() } }
      }
    }
    // From 0: count gives 0, later(count) gives 1, defer(count) gives 2 so n = 2, the last count
    // gives c = 3 and leaves the state at 4, and the Ref ends at 2 + 3 = 5.
    assertEquals(4 to 5, program.fix().run(0).fix().unsafeRunSync())
  }
}
