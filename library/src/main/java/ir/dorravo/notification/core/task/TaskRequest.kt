/*
 * A task to enqueue again: the name of its worker class and its input data.
 */
package ir.dorravo.notification.core.task

internal class TaskRequest(val taskClassName: String?, val inputData: Map<String, Any?>?) {
    constructor(stored: TaskRequest) : this(stored.taskClassName, stored.inputData)
}
