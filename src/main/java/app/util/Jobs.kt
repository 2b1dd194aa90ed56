package app.util

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

/** Cancels the work started under this job and keeps the job itself for new work. */
fun Job.b1() = cancelChildren()
