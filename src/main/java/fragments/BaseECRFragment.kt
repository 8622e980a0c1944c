package fragments

/** The base of the ECR claim's details screen: the app's fragment base (base.BaseFragment). */
open class BaseECRFragment : base.BaseFragment()
