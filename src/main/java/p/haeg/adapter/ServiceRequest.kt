/*
 * Fixes MediationAdapterBase2's type to Any? and adds nothing else.
 */
package p.haeg.adapter

class ServiceRequest(mediationParams: MediationParams) :
    MediationAdapterBase2<Any?>(mediationParams)
