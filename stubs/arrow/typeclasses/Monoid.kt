// Stand-in for arrow.typeclasses.Monoid: an empty value and an associative combine.
package arrow.typeclasses

interface Monoid<W> {
  fun empty(): W

  fun W.combine(b: W): W
}
