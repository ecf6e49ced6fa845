package unnamed

/** A piece of work for MainHandler. */
abstract class Task : Runnable
