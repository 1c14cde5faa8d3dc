package me.zensazo.commons.exception

import org.json.JSONObject

/** Maps a [Throwable]. */
fun mapThrowable(e: Throwable): JSONObject {
  val exceptionObject = JSONObject()
  exceptionObject.put("message", e.message)
  exceptionObject.put("stackTrace", formatStackTrace(e.stackTrace))
  // Causes are mapped recursively, so each nested "cause" object has its own message and frames.
  e.cause?.let { exceptionObject.put("cause", mapThrowable(it)) }
  return exceptionObject
}

/** Format the first 3 elements of the stack trace. */
fun formatStackTrace(elements: Array<StackTraceElement>): ArrayList<String> {
  // Traces shorter than three frames give a shorter list; an empty trace gives an empty list.
  return ArrayList(
    elements.take(3).map {
      "${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})"
    }
  )
}

/** Returns a string containing a formatted and human-readable description of an error. */
fun Throwable.parseThrowableToJson(): String = mapThrowable(this).toString()
