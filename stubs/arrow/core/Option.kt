// Stand-in for arrow.core.Option: a value that may be absent.
package arrow.core

sealed class Option<out A>

object None : Option<Nothing>()

data class Some<out A>(val value: A) : Option<A>()
