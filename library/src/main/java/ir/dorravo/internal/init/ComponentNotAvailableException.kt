/*
 * Thrown when a component that another one depends on has not been registered.
 */
package ir.dorravo.internal.init

import ir.dorravo.internal.MetrixException

class ComponentNotAvailableException(component: String) :
    MetrixException("The $component component is not available")
