// Stand-in for arrow.fx.typeclasses.Bracket: resource safety, all built on bracketCase.
package arrow.fx.typeclasses

import arrow.Kind
import arrow.typeclasses.MonadError

interface Bracket<F, E> : MonadError<F, E> {
  /** Acquires with the receiver, uses the value, then releases it with how the use ended. */
  fun <A, B> Kind<F, A>.bracketCase(release: (A, ExitCase<E>) -> Kind<F, Unit>, use: (A) -> Kind<F, B>): Kind<F, B>

  fun <A, B> Kind<F, A>.bracket(release: (A) -> Kind<F, Unit>, use: (A) -> Kind<F, B>): Kind<F, B> =
    bracketCase({ a, _ -> release(a) }, use)

  fun <A> Kind<F, A>.uncancellable(): Kind<F, A> = bracket({ just(Unit) }, { just(it) })

  fun <A> Kind<F, A>.uncancelable(): Kind<F, A> = uncancellable()

  fun <A> Kind<F, A>.guarantee(finalizer: Kind<F, Unit>): Kind<F, A> = guaranteeCase { finalizer }

  fun <A> Kind<F, A>.guaranteeCase(finalizer: (ExitCase<E>) -> Kind<F, Unit>): Kind<F, A> =
    just(Unit).bracketCase({ _, e -> finalizer(e) }, { this })

  fun <A> Kind<F, A>.onCancel(finalizer: Kind<F, Unit>): Kind<F, A> =
    guaranteeCase { if (it == ExitCase.Canceled) finalizer else just(Unit) }

  fun <A> Kind<F, A>.onError(finalizer: (E) -> Kind<F, Unit>): Kind<F, A> =
    guaranteeCase { if (it is ExitCase.Error) finalizer(it.e) else just(Unit) }
}
