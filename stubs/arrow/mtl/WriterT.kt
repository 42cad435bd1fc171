// Stand-in for arrow.mtl.WriterT: a program in F that gives a log W with its value.
package arrow.mtl

import arrow.Kind

object ForWriterT

class WriterT<W, F, A>(val value: Kind<F, Pair<W, A>>) : Kind<Kind<Kind<ForWriterT, W>, F>, A> {
  companion object
}

fun <W, F, A> Kind<Kind<Kind<ForWriterT, W>, F>, A>.fix(): WriterT<W, F, A> = this as WriterT<W, F, A>
