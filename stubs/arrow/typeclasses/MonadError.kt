// Stand-in for arrow.typeclasses.MonadError: the monad operations, with errors of type E.
package arrow.typeclasses

import arrow.Kind

interface MonadError<F, E> {
  fun <A> just(a: A): Kind<F, A>

  fun <A, B> Kind<F, A>.flatMap(f: (A) -> Kind<F, B>): Kind<F, B>

  fun <A, B> Kind<F, A>.map(f: (A) -> B): Kind<F, B> = flatMap { just(f(it)) }

  fun <A> raiseError(e: E): Kind<F, A>

  fun <A> Kind<F, A>.handleErrorWith(f: (E) -> Kind<F, A>): Kind<F, A>
}
