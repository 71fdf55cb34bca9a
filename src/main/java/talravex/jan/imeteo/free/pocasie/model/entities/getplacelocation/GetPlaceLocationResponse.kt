/*
 * Holds search results as an array of place lists, which equals compares by reference.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.getplacelocation

data class GetPlaceLocationResponse(val places: Array<ArrayList<FoundPlaces>>) {
}
