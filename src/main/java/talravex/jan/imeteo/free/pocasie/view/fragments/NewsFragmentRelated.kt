package talravex.jan.imeteo.free.pocasie.view.fragments

class NewsFragmentRelated : NewsCategoryFragment("main", { it.relatedNews }) {

    companion object {
        fun newInstance() = NewsFragmentRelated()
    }
}
