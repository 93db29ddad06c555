package buildconfig

/** Whether the app is a test (debuggable) build: the trips tab then shows its bundled animation instead of loading pictures. */
fun isTestBuild(buildConfiguration: BuildConfiguration): Boolean = buildConfiguration.isDebug
