package app.plugin

/** Package-name prefixes, matched as one pattern. */
class PackageMatcher(@JvmField val prefixes: List<String>)
