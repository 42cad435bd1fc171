// Stand-in for arrow.Kind: the higher-kind marker, a type F applied to A.
package arrow

interface Kind<out F, out A>
