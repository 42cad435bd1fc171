// Stand-in for arrow.fx.typeclasses.ExitCase: how the use of a resource ended.
package arrow.fx.typeclasses

sealed class ExitCase<out E> {
  object Completed : ExitCase<Nothing>()
  object Canceled : ExitCase<Nothing>()
  data class Error<out E>(val e: E) : ExitCase<E>()
}
