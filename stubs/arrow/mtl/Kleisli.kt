// Stand-in for arrow.mtl.Kleisli: a program in F that reads an environment D.
package arrow.mtl

import arrow.Kind

object ForKleisli

class Kleisli<D, F, A>(val run: (D) -> Kind<F, A>) : Kind<Kind<Kind<ForKleisli, D>, F>, A> {
  companion object
}

fun <D, F, A> Kind<Kind<Kind<ForKleisli, D>, F>, A>.fix(): Kleisli<D, F, A> = this as Kleisli<D, F, A>
