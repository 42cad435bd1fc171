// Stand-in for arrow.mtl.OptionT: a program in F that gives an Option.
package arrow.mtl

import arrow.Kind
import arrow.core.Option

object ForOptionT

class OptionT<F, A>(val value: Kind<F, Option<A>>) : Kind<Kind<ForOptionT, F>, A> {
  companion object
}

fun <F, A> Kind<Kind<ForOptionT, F>, A>.fix(): OptionT<F, A> = this as OptionT<F, A>
