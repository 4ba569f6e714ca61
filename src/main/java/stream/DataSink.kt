package stream

/** A sink that data is written to. */
interface DataSink
