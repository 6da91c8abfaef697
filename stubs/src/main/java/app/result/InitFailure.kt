// Stand-in for kotlin.Result.Failure (internal there): a failure held in place of a value.
package app.result

class InitFailure(@JvmField val exception: Throwable)
