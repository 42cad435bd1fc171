// Stand-in for arrow.mtl.EitherT: a program in F that gives an Either.
package arrow.mtl

import arrow.Kind
import arrow.core.Either

object ForEitherT

typealias EitherTPartialOf<L, F> = Kind<Kind<ForEitherT, L>, F>

class EitherT<L, F, A>(val value: Kind<F, Either<L, A>>) : Kind<EitherTPartialOf<L, F>, A> {
  companion object
}

fun <L, F, A> Kind<EitherTPartialOf<L, F>, A>.fix(): EitherT<L, F, A> = this as EitherT<L, F, A>
