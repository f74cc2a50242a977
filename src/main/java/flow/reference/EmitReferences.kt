package flow.reference

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

// FlowCollector.emit seen as a plain function of (collector, value, continuation).
@Suppress("UNCHECKED_CAST")
@JvmField
val emit = FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
