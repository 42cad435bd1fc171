/*
 * Exposes WriterT's Async operations as plain functions that take the Async of F and the Monoid of
 * W: each builds a new WriterTAsyncAsyncClosure through WriterT.async, calls the same-named
 * operation and casts the Kind back to WriterT. That cast checks only the WriterT class, not W, F
 * or A.
 */
package arrow.fx.mtl.writert.async

import arrow.Kind
import arrow.core.Either
import arrow.fx.mtl.WriterTAsync
import arrow.fx.typeclasses.Async
import arrow.mtl.ForWriterT
import arrow.mtl.WriterT
import arrow.typeclasses.Monoid
import kotlin.coroutines.CoroutineContext

@JvmName("asyncF")
fun <W, F, A> asyncF(
  AS: Async<F>,
  MM: Monoid<W>,
  k: ((Either<Throwable, A>) -> Unit) -> Kind<Kind<Kind<ForWriterT, W>, F>, Unit>
): WriterT<W, F, A> =
  WriterT.async<W, F>(AS, MM).asyncF<A>(k) as WriterT<W, F, A>

/**
 * Here the cast wraps the whole run block rather than the call inside it, which gives the same
 * result.
 */
@JvmName("continueOn")
fun <W, F, A> Kind<Kind<Kind<ForWriterT, W>, F>, A>.continueOn(
  AS: Async<F>,
  MM: Monoid<W>,
  ctx: CoroutineContext
): WriterT<W, F, A> =
  WriterT.async<W, F>(AS, MM).run {
    // Inside run a plain this is the instance, so the labelled this selects the extension
    // receiver.
    this@continueOn.continueOn(ctx)
  } as WriterT<W, F, A>

@JvmName("later")
fun <W, F, A> later(
  AS: Async<F>,
  MM: Monoid<W>,
  ctx: CoroutineContext,
  f: () -> A
): WriterT<W, F, A> =
  WriterT.async<W, F>(AS, MM).later(ctx, f) as WriterT<W, F, A>

@JvmName("effect")
fun <W, F, A> effect(
  AS: Async<F>,
  MM: Monoid<W>,
  f: suspend () -> A
): WriterT<W, F, A> =
  WriterT.async<W, F>(AS, MM).effect(f) as WriterT<W, F, A>

/**
 * Shares the JVM name effect with the overload above; the extra ctx parameter keeps the signatures
 * apart.
 */
@JvmName("effect")
fun <W, F, A> effect(
  AS: Async<F>,
  MM: Monoid<W>,
  ctx: CoroutineContext,
  f: suspend () -> A
): WriterT<W, F, A> =
  WriterT.async<W, F>(AS, MM).effect(ctx, f) as WriterT<W, F, A>

@JvmName("defer")
fun <W, F, A> defer(
  AS: Async<F>,
  MM: Monoid<W>,
  ctx: CoroutineContext,
  f: () -> Kind<Kind<Kind<ForWriterT, W>, F>, A>
): WriterT<W, F, A> =
  WriterT.async<W, F>(AS, MM).defer(ctx, f) as WriterT<W, F, A>

@JvmName("laterOrRaise")
fun <W, F, A> laterOrRaise(
  AS: Async<F>,
  MM: Monoid<W>,
  ctx: CoroutineContext,
  f: () -> Either<Throwable, A>
): WriterT<W, F, A> =
  WriterT.async<W, F>(AS, MM).laterOrRaise(ctx, f) as WriterT<W, F, A>

@JvmName("shift")
fun <W, F> CoroutineContext.shift(
  AS: Async<F>,
  MM: Monoid<W>
): WriterT<W, F, Unit> =
  WriterT.async<W, F>(AS, MM).run {
    // The receiver here is the coroutine context, not the instance.
    this@shift.shift()
  } as WriterT<W, F, Unit>

/**
 * No argument mentions A, so it is passed to never by hand.
 */
@JvmName("never")
fun <W, F, A> never(
  AS: Async<F>,
  MM: Monoid<W>
): WriterT<W, F, A> =
  WriterT.async<W, F>(AS, MM).never<A>() as WriterT<W, F, A>

@JvmName("effectMap")
fun <W, F, A, B> Kind<Kind<Kind<ForWriterT, W>, F>, A>.effectMap(
  AS: Async<F>,
  MM: Monoid<W>,
  f: suspend (A) -> B
): WriterT<W, F, B> =
  WriterT.async<W, F>(AS, MM).run {
    this@effectMap.effectMap(f)
  } as WriterT<W, F, B>

// Builds a fresh Async instance for WriterT from the given Async of F and Monoid of W.
inline fun <W, F> WriterT.Companion.async(
  AS: Async<F>,
  MM: Monoid<W>
): WriterTAsync<W, F> =
  WriterTAsyncAsyncClosure(AS, MM)
