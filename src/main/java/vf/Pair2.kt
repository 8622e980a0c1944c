package vf

/**
 * Two values handed on together, such as a validation's outcome and the message that goes with it;
 * it takes apart as (first, second).
 */
data class Pair2<A, B>(val first: A, val second: B)
