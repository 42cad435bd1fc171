/*
 * Runs one call from each stack helper on IO and prints the result, on a single-thread dispatcher
 * named example-thread that use closes when main ends. IO.async() serves as both the Async and the
 * MonadDefer of F.
 */
import arrow.core.Either
import arrow.core.Some
import arrow.fx.ForIO
import arrow.fx.IO
import arrow.fx.fix
import arrow.fx.mtl.eithert.bracket.bracket
import arrow.fx.mtl.eithert.monadDefer.monadDefer
import arrow.fx.mtl.kleisli.monadDefer.defer as kleisliDefer
import arrow.fx.mtl.optiont.async.continueOn
import arrow.fx.mtl.optiont.async.effectMap
import arrow.fx.mtl.optiont.bracket.guarantee
import arrow.fx.mtl.optiont.monadDefer.laterOrRaise as optionTLaterOrRaise
import arrow.fx.mtl.statet.monadDefer.monadDefer
import arrow.fx.mtl.writert.async.effect
import arrow.mtl.EitherT
import arrow.mtl.Kleisli
import arrow.mtl.OptionT
import arrow.mtl.StateT
import arrow.mtl.fix
import arrow.typeclasses.Monoid
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import arrow.fx.mtl.eithert.monadDefer.Ref as eitherTRef
import arrow.fx.mtl.statet.monadDefer.Ref as stateTRef

/** Runs a call from each of the eight files on IO and prints what it gives. */
fun main() = Executors.newSingleThreadExecutor { Thread(it, "example-thread") }.asCoroutineDispatcher().use { thread ->
  val io = IO.async()
  val file = EitherT<String, ForIO, String>(io.later { Either.Right("data.txt") })
  // Use gives Right of 8, the length of data.txt, and release prints the acquired name.
  println("1 EitherT bracket: " + file.bracket(io, { EitherT(io.later { println("  released $it"); Either.Right(Unit) }) }) {
    EitherT(io.just(Either.Right(it.length)))
  }.value.fix().unsafeRunSync())
  println("2 EitherT Ref: " + EitherT.monadDefer<String, ForIO>(io).run {
    // The Ref starts at 1 and update adds 41, so get gives Right of 42.
    eitherTRef<String, ForIO, Int>(io, 1).flatMap { ref -> ref.update { it + 41 }.flatMap { ref.get() } }
  }.fix().value.fix().unsafeRunSync())
  println("3 Kleisli defer: " + kleisliDefer<String, ForIO, Int>(io) { Kleisli { env -> io.later { env.length } } }.run("environment").fix().unsafeRunSync())
  // effectMap runs after continueOn, so it reports the dispatcher's thread name.
  println("4 OptionT continueOn: " + OptionT(io.just(Some(2))).continueOn(io, thread).effectMap(io) { "$it on ${Thread.currentThread().name}" }.value.fix().unsafeRunSync())
  println("5 OptionT guarantee: " + OptionT(io.just(Some("kept"))).guarantee(io, OptionT(io.later { println("  finalized"); Some(Unit) })).value.fix().unsafeRunSync())
  println("6 OptionT laterOrRaise: " + optionTLaterOrRaise(io) { Either.Right(6) }.value.fix().unsafeRunSync())
  println("7 StateT Ref: " + StateT.monadDefer<Int, ForIO>(io).run {
    // From state 7 the middle step returns 7 and leaves 8, so the result pairs 8 with cell 7.
    stateTRef<Int, ForIO, String>(io, "cell").flatMap { ref -> StateT<Int, ForIO, Int> { s -> io.just(s + 1 to s) }.flatMap { ref.set("cell $it") }.flatMap { ref.get() } }
  }.fix().run(7).fix().unsafeRunSync())
  // WriterT needs a Monoid for its log; here the empty log is "" and combining concatenates.
  val log = object : Monoid<String> {
    override fun empty() = ""
    override fun String.combine(b: String) = this + b
  }
  // effect runs on the dispatcher with an empty log, so the pair holds "" and example-thread.
  println("8 WriterT effect: " + effect(io, log, thread) { Thread.currentThread().name }.value.fix().unsafeRunSync())
}
