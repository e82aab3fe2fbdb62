/**
 * Declares the alleNor module with no requirements or exports.
 */
module alleNor {
}
