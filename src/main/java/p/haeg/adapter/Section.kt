package p.haeg.adapter

/** InfoSection under the name the dashboard's SectionsAdapter uses. */
typealias Section = InfoSection
