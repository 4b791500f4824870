package p.haeg.adapter

/** InfoSection under the name the integration report gives the dashboard's sections. */
typealias DashboardSection = InfoSection
