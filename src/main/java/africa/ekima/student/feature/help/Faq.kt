/*
 * Defines a question-and-answer record and a fixed, read-only list of such records. The list is
 * built once, when this file's top-level values are first accessed, and nothing here loads, edits
 * or reorders it at runtime. Callers read FAQS directly and see the entries in the order they are
 * written here.
 */
package africa.ekima.student.feature.help

/**
 * Plain value record. The data class supplies equality and copy, so two entries with the same uid,
 * question and answer compare equal. Nothing here checks that uids are unique.
 */
data class Faq(
    val uid: String,
    val question: String,
    val answer: String
)

/**
 * listOf returns a read-only List, so callers cannot add or remove entries through this reference.
 * The uid strings are not list positions: the second entry carries uid 3 and the last carries uid
 * 10. A lookup by uid must therefore search the list rather than index into it. Because uids are
 * strings, sorting by uid would place "10" before "3".
 */
val FAQS = listOf(
    Faq(
        uid = "1",
        question = "What is Brightpath Learning's core mission?",
        answer = "Brightpath Learning Ltd. is an education-technology company focused on transforming how students in Africa learn. Its mission is to bridge the quality education gap by blending national curricula with interactive, culturally relevant content powered by digital innovation. The company emphasizes accessibility, creativity, and learner engagement through multimedia experiences."
    ),
    Faq(
        uid = "3",
        question = "What technologies does Brightpath use to power its learning platform?",
        answer = "Brightpath leverages interactive video lessons, 2D and 3D graphics, animation, augmented and virtual reality (AR/VR), and AI-powered assessment tools. These technologies make education more engaging, hands-on, and effective—especially for learners in resource-limited areas."
    ),
    Faq(
        uid = "4",
        question = "How many students and schools has Brightpath impacted so far?",
        answer = "As of 2025, Brightpath Learning has reached over 500,000 students and teachers across nearly 300 Tanzanian schools. Through partnerships with educational institutions, the company continues expanding its digital footprint, aiming to serve millions of learners in the next few years."
    ),
    Faq(
        uid = "6",
        question = "What makes Brightpath Learning's platform unique?",
        answer = "Brightpath's platform stands out for integrating local languages, cultural elements, and real-life scenarios into its lessons. This localized approach helps students connect learning to everyday experiences, improving retention and fostering pride in regional identity."
    ),
    Faq(
        uid = "7",
        question = "What is Brightpath's vision for the future?",
        answer = "Brightpath envisions an Africa where every student, regardless of background or location, can access high-quality, engaging digital education. The company aims to become a continental leader in EdTech innovation, developing scalable platforms that empower both learners and educators."
    ),
    Faq(
        uid = "8",
        question = "Does Brightpath collaborate with other organizations?",
        answer = "Yes. Brightpath works with schools, private organizations, and educational authorities to co-develop digital learning content, teacher training programs, and curriculum integration projects that strengthen the entire education ecosystem."
    ),
    Faq(
        uid = "9",
        question = "What subjects or learning areas does Brightpath focus on?",
        answer = "Brightpath produces multimedia lessons covering science, mathematics, languages, and life skills. The company's modular platform supports both primary and secondary education, aligning with Tanzania's curriculum standards."
    ),
    Faq(
        uid = "10",
        question = "How does Brightpath ensure inclusivity and accessibility?",
        answer = "The platform is designed to work across devices, from smartphones to low-spec computers, making it accessible to schools with limited infrastructure. Brightpath also designs visual and audio-friendly content to support learners with diverse needs."
    )
)
