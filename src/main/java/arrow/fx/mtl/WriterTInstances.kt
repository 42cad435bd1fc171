/*
 * Accumulates a log of type W alongside effects in an Async F given by AS, with MM supplying the
 * empty log and the combine. Each WriterT holds an F of a log and a value; just and asyncF start
 * with an empty log, flatMap joins the earlier log before the later one, and handleErrorWith keeps
 * only the recovering step's log.
 */
package arrow.fx.mtl

import arrow.Kind
import arrow.core.Either
import arrow.fx.typeclasses.Async
import arrow.fx.typeclasses.ExitCase
import arrow.mtl.ForWriterT
import arrow.mtl.WriterT
import arrow.mtl.fix
import arrow.typeclasses.Monoid
import kotlin.coroutines.CoroutineContext

/**
 * [Async] for [WriterT] on an [F] given by [AS]: the logs are combined with [MM] in the order the steps ran. */
interface WriterTAsync<W, F> : Async<Kind<Kind<ForWriterT, W>, F>> {
  fun AS(): Async<F>

  fun MM(): Monoid<W>

  override fun <A> just(a: A): WriterT<W, F, A> = WriterT(AS().just(MM().empty() to a))

  override fun <A, B> Kind<Kind<Kind<ForWriterT, W>, F>, A>.flatMap(
    f: (A) -> Kind<Kind<Kind<ForWriterT, W>, F>, B>
  ): WriterT<W, F, B> = AS().run {
    // With string concatenation, a first log "a" and a next log "b" give "ab".
    WriterT(fix().value.flatMap { (log, a) -> f(a).fix().value.map { (next, b) -> MM().run { log.combine(next) } to b } })
  }

  override fun <A> raiseError(e: Throwable): WriterT<W, F, A> = WriterT(AS().raiseError(e))

  override fun <A> Kind<Kind<Kind<ForWriterT, W>, F>, A>.handleErrorWith(
    f: (Throwable) -> Kind<Kind<Kind<ForWriterT, W>, F>, A>
  ): WriterT<W, F, A> = AS().run { WriterT(fix().value.handleErrorWith { f(it).fix().value }) }

  override fun <A> defer(f: () -> Kind<Kind<Kind<ForWriterT, W>, F>, A>): WriterT<W, F, A> =
    WriterT(AS().defer { f().fix().value })

  override fun <A, B> Kind<Kind<Kind<ForWriterT, W>, F>, A>.bracketCase(
    release: (A, ExitCase<Throwable>) -> Kind<Kind<Kind<ForWriterT, W>, F>, Unit>,
    use: (A) -> Kind<Kind<Kind<ForWriterT, W>, F>, B>
  ): WriterT<W, F, B> = AS().run {
    // defer gives each run of the F its own log variable.
    WriterT(defer {
      var log = MM().empty()
      // The final log is acquire's, then use's, then release's: "a", "u" and "r" give "aur".
      fix().value.bracketCase(
        { (_, a), exit -> release(a, exit).fix().value.map { log = MM().run { log.combine(it.first) } } },
        { (acquired, a) -> log = acquired; use(a).fix().value.map { (used, b) -> log = MM().run { log.combine(used) }; b } }
      ).map { log to it }
    })
  }

  /** Gives what F's callback received, with an empty log. */
  override fun <A> asyncF(k: ((Either<Throwable, A>) -> Unit) -> Kind<Kind<Kind<ForWriterT, W>, F>, Unit>): WriterT<W, F, A> =
    AS().run { WriterT(asyncF<A> { cb -> k(cb).fix().value.map { } }.map { MM().empty() to it }) }

  /**
   * Only the F moves to ctx; the log and the value pass through unchanged.
   */
  override fun <A> Kind<Kind<Kind<ForWriterT, W>, F>, A>.continueOn(ctx: CoroutineContext): WriterT<W, F, A> =
    AS().run { WriterT(fix().value.continueOn(ctx)) }
}
