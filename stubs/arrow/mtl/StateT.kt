// Stand-in for arrow.mtl.StateT: a program in F that takes a state S and gives the next state with its value.
package arrow.mtl

import arrow.Kind

object ForStateT

class StateT<S, F, A>(val run: (S) -> Kind<F, Pair<S, A>>) : Kind<Kind<Kind<ForStateT, S>, F>, A> {
  companion object
}

fun <S, F, A> Kind<Kind<Kind<ForStateT, S>, F>, A>.fix(): StateT<S, F, A> = this as StateT<S, F, A>
