// Stand-in for arrow.fx.typeclasses.MonadDefer: deferred effects, all built on defer.
package arrow.fx.typeclasses

import arrow.Kind
import arrow.core.Either
import arrow.fx.Ref

interface MonadDefer<F> : Bracket<F, Throwable> {
  /** Builds the program only when it runs; a thunk that throws raises its error in [F]. */
  fun <A> defer(f: () -> Kind<F, A>): Kind<F, A>

  fun <A> later(f: () -> A): Kind<F, A> = defer { just(f()) }

  fun <A> later(fa: Kind<F, A>): Kind<F, A> = defer { fa }

  fun lazy(): Kind<F, Unit> = later { }

  fun <A> laterOrRaise(f: () -> Either<Throwable, A>): Kind<F, A> =
    defer { f().fold({ raiseError(it) }, { just(it) }) }

  fun <A> Ref(a: A): Kind<F, Ref<F, A>> = later { Ref(this, a) }
}
