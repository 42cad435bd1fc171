/*
 * Exposes the OptionT Async operations as plain and extension functions that take the underlying
 * Async<F>. Each one builds a new OptionTAsync with OptionT.async, delegates to the member of the
 * same name and casts the Kind result back to OptionT.
 */
package arrow.fx.mtl.optiont.async

import arrow.Kind
import arrow.core.Either
import arrow.fx.mtl.OptionTAsync
import arrow.fx.typeclasses.Async
import arrow.mtl.ForOptionT
import arrow.mtl.OptionT
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

@JvmName("asyncF")
public fun <F, A> asyncF(AS: Async<F>, k: ((Either<Throwable, A>) -> Unit) -> Kind<Kind<ForOptionT, F>, Unit>): OptionT<F, A> =
  OptionT.async<F>(AS).asyncF(k) as OptionT<F, A>

/**
 * run puts the instance in scope so its member extension continueOn can be called, and
 * this@continueOn names the outer receiver because a plain this inside run would be the instance.
 */
@JvmName("continueOn")
public fun <F, A> Kind<Kind<ForOptionT, F>, A>.continueOn(AS: Async<F>, ctx: CoroutineContext): OptionT<F, A> =
  OptionT.async<F>(AS).run {
    this@continueOn.continueOn(ctx) as OptionT<F, A>
  }

@JvmName("later")
public fun <F, A> later(AS: Async<F>, ctx: CoroutineContext, f: () -> A): OptionT<F, A> =
  OptionT.async<F>(AS).later(ctx, f) as OptionT<F, A>

@JvmName("effect")
public fun <F, A> effect(AS: Async<F>, f: suspend () -> A): OptionT<F, A> =
  OptionT.async<F>(AS).effect(f) as OptionT<F, A>

@JvmName("effect")
public fun <F, A> effect(AS: Async<F>, ctx: CoroutineContext, f: suspend () -> A): OptionT<F, A> =
  OptionT.async<F>(AS).effect(ctx, f) as OptionT<F, A>

@JvmName("defer")
public fun <F, A> defer(AS: Async<F>, ctx: CoroutineContext, f: () -> Kind<Kind<ForOptionT, F>, A>): OptionT<F, A> =
  OptionT.async<F>(AS).defer(ctx, f) as OptionT<F, A>

@JvmName("laterOrRaise")
public fun <F, A> laterOrRaise(AS: Async<F>, ctx: CoroutineContext, f: () -> Either<Throwable, A>): OptionT<F, A> =
  OptionT.async<F>(AS).laterOrRaise(ctx, f) as OptionT<F, A>

@JvmName("shift")
public fun <F> CoroutineContext.shift(AS: Async<F>): OptionT<F, Unit> =
  OptionT.async<F>(AS).run {
    this@shift.shift() as OptionT<F, Unit>
  }

/**
 * The type argument is given explicitly because nothing else in the call fixes A.
 */
@JvmName("never")
public fun <F, A> never(AS: Async<F>): OptionT<F, A> =
  OptionT.async<F>(AS).never<A>() as OptionT<F, A>

@JvmName("effectMap")
public fun <F, A, B> Kind<Kind<ForOptionT, F>, A>.effectMap(AS: Async<F>, f: suspend (A) -> B): OptionT<F, B> =
  OptionT.async<F>(AS).run {
    this@effectMap.effectMap(f) as OptionT<F, B>
  }

/**
 * The anonymous object overrides only AS(), returning the captured argument, so every other
 * operation uses the OptionTAsync members built on it.
 */
public inline fun <F> OptionT.Companion.async(AS: Async<F>): OptionTAsync<F> =
  object : OptionTAsync<F> {
    override fun AS(): Async<F> = AS
  }
