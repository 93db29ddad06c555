/*
 * Two categories of map objects: Building and the combined BrariTixAndPoi group.
 */
package app.map2

enum class MapObjectKind {
    Building, BrariTixAndPoi
}
