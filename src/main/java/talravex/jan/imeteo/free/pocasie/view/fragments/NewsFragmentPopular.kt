package talravex.jan.imeteo.free.pocasie.view.fragments

class NewsFragmentPopular : NewsCategoryFragment("popular", { it.popularNews }) {

    companion object {
        fun newInstance() = NewsFragmentPopular()
    }
}
